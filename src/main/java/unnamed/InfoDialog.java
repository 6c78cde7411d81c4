package unnamed;

/** The banner and subtitle ad presenter of the live player; its members wait for the ad classes. */
public class InfoDialog {
}
