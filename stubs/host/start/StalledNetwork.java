// Host side: the host's network when it stalls, a proxy that sends half of a body and then holds the connection.
package start;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Every HTTP request for a path ending in the given suffix goes through this proxy, which sends half of a
 * 1000-byte body and then holds the connection until the connections drop or it is closed; other requests
 * go where they went before.
 */
public final class StalledNetwork implements Closeable {
    private final HttpServer proxy;
    private final ProxySelector previous = ProxySelector.getDefault();
    private final CountDownLatch released = new CountDownLatch(1);

    public StalledNetwork(final String suffix) throws IOException {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stalled-network");
            thread.setDaemon(true);
            return thread;
        }));
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[500]);
            body.flush();
            try {
                released.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        proxy.start();
        final SocketAddress address = proxy.getAddress();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().endsWith(suffix)
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, address))
                        : previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    public void dropConnections() {
        released.countDown();
    }

    @Override
    public void close() {
        ProxySelector.setDefault(previous);
        dropConnections();
        proxy.stop(0);
    }
}
