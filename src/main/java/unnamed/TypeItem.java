package unnamed;

import java.io.Serializable;

/** A category of the home screen, handed on from the account screen in the "typelist" extra. */
public class TypeItem implements Serializable {
}
