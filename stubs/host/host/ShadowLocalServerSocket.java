// Host stand-in (Robolectric shadow): LocalServerSocket over the ServerSocketChannel that
// ShadowLocalSocket bound; each accepted connection is a LocalSocket on the accepted channel.
package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        // Only descriptors registered by ShadowLocalSocket.bind work, whereas Android listens on
        // any socket descriptor given.
        server = ShadowLocalSocket.bound.get(fd);
        if (server == null) {
            throw new IOException("not a bound socket");
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        final LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).channel = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
