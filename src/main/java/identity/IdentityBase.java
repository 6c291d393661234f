/*
 * Declares an abstract type with no members that only fixes its generic superclass.
 */
package identity;

public abstract class IdentityBase extends m0.d_2<d1.c_2> {
}
