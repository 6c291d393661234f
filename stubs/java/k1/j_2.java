// Stand-in for the sign-in client library's result interface: a result that gives its Status.
package k1;

import com.google.android.gms.common.api.Status;

public interface j_2 {
    Status f();
}
