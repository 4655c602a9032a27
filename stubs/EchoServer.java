// Stand-in for the Unix-domain socket server that Native talks to, which belongs to another product:
// it sends each message back, leaves "timeout" unanswered, and serves each client on its own thread.
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

public class EchoServer {
	public static void main(String[] args) throws IOException {
		String env = System.getenv("UDS_SOCKET");
		Path path = Path.of(env != null ? env : "/tmp/nativesocket.sock");
		Files.deleteIfExists(path);
		ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		server.bind(UnixDomainSocketAddress.of(path));
		while (true) {
			SocketChannel client = server.accept();
			new Thread(() -> serve(client)).start();
		}
	}

	static void serve(SocketChannel client) {
		ByteBuffer buf = ByteBuffer.allocate(4096);
		try (client) {
			while (client.read(buf) > 0) {
				if (!new String(buf.array(), 0, buf.position()).equals("timeout")) {
					client.write(buf.flip());
				}
				buf.clear();
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}
}
