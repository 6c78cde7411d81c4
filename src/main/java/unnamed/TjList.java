package unnamed;

/** The home screen's recommendation list, handed on from the account screen through TempStore. */
public class TjList {
}
