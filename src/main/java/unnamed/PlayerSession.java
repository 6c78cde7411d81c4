package unnamed;

/** The media session that the live player binds to, once the app has one (MainApp.getPlayerSession). */
public class PlayerSession {
}
