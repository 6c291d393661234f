package vpn;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the proxy process's requests to keep its own sockets out of the tunnel: each connection on
 * the local socket protect_path (in the proxy's working folder) sends descriptors, which are
 * protected through the service, and is answered with one byte, 0 when all were protected, else 1.
 */
public class TunnelThread extends Thread {
    private final VpnService service;
    private final LocalSocket socket;
    private final LocalServerSocket serverSocket;

    public TunnelThread(final VpnService service) throws IOException {
        super("TunnelThread");
        this.service = service;
        final File path = new File(service.getNoBackupFilesDir(), "protect_path");
        // A socket file left by an earlier session would make bind fail.
        path.delete();
        this.socket = new LocalSocket();
        this.socket.bind(new LocalSocketAddress(path.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
        this.serverSocket = new LocalServerSocket(this.socket.getFileDescriptor());
    }

    @Override
    public void run() {
        while (true) {
            try (LocalSocket connection = this.serverSocket.accept()) {
                final InputStream is = connection.getInputStream();
                is.read();
                boolean protectedAll = true;
                final FileDescriptor[] fds = connection.getAncillaryFileDescriptors();
                if (fds != null) {
                    for (final FileDescriptor fd : fds) {
                        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd)) {
                            protectedAll &= this.service.protect(pfd.getFd());
                        }
                    }
                }
                connection.getOutputStream().write(protectedAll && fds != null ? 0 : 1);
            } catch (IOException e) {
                if (isInterrupted()) {
                    return;
                }
            }
        }
    }

    /**
     * Closes the server socket, which ends the thread.
     */
    public void terminate() throws IOException {
        interrupt();
        this.serverSocket.close();
        this.socket.close();
    }
}
