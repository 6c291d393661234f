// Stand-in for the sign-in client library's options type that identity.IdentityBase names.
package d1;

public interface c_2 {
}
