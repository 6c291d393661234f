// Stand-in for the sign-in client library's generic API base that identity.IdentityBase extends.
package m0;

public abstract class d_2<T> {
}
