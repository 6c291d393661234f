// Host stand-in (Robolectric shadow): the host has no AF_UNIX sockets behind LocalSocket, so these run
// on JDK 17's Unix-domain SocketChannel and ServerSocketChannel at FILESYSTEM addresses. Descriptors
// cannot pass over them: those set for sending are dropped and none are received. Robolectric's data
// folders are too deep for a Unix-domain address, so a long path is reached through a short link.
package host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /** Bound sockets by the descriptor that LocalServerSocket is built from. */
    static final Map<FileDescriptor, ServerSocketChannel> bound = Collections.synchronizedMap(new WeakHashMap<>());
    private final FileDescriptor fd = new FileDescriptor();
    SocketChannel channel;
    private ServerSocketChannel server;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        channel = SocketChannel.open(address(endpoint.getName()));
    }

    @Implementation
    protected void bind(LocalSocketAddress bindpoint) throws IOException {
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(address(bindpoint.getName()));
        bound.put(fd, server);
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    protected InputStream getInputStream() {
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected void close() throws IOException {
        bound.remove(fd);
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
        }
    }

    /** The address of the socket file name, through a short link to its folder where name is too long. */
    private static UnixDomainSocketAddress address(String name) throws IOException {
        final Path path = Path.of(name);
        if (name.length() < 100) {
            return UnixDomainSocketAddress.of(path);
        }
        final Path link = Path.of(System.getProperty("java.io.tmpdir"), "uds-" + Integer.toHexString(name.hashCode()));
        try {
            Files.createSymbolicLink(link, path.getParent());
            link.toFile().deleteOnExit();
        } catch (FileAlreadyExistsException e) {
            // linked by an earlier socket of the same name
        }
        return UnixDomainSocketAddress.of(link.resolve(path.getFileName()));
    }
}
