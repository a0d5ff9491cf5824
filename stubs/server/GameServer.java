/*
 * Stand-in for the game server's MINA endpoint (TCP, one JSON message a line, UTF-8).
 * "login" {name, password}: the password is the sign-in id token; an empty or missing one is
 * refused (state "-1", msg), otherwise state "1" with the account's user and password, and isReg
 * "1" the first time that token logs in. "giveGoods" {d}: d is an order that was reversed, Base64
 * encoded (standard or URL-safe, wrapped or not) and reversed again; each purchaseToken is
 * delivered once, and state 1 answers it again and again; an order it can't decode answers state 0.
 */
package server;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer extends IoHandlerAdapter {
    /** Delivered orders by purchaseToken. */
    public final Map<String, JSONObject> delivered = new ConcurrentHashMap<>();
    /** Accounts by id token: {user, password}. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();

    public GameServer(int port) throws Exception {
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8);
        codec.setDecoderMaxLineLength(64 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
    }

    @Override
    public synchronized void messageReceived(IoSession session, Object message) throws Exception {
        JSONObject request = new JSONObject(message.toString());
        JSONObject reply = new JSONObject();
        if ("login".equals(request.optString("type"))) {
            String token = request.optString("password");
            if (token.isEmpty()) {
                reply.put("state", "-1").put("msg", "登錄憑證無效");
            } else {
                String[] account = accounts.get(token);
                boolean isNew = account == null;
                if (isNew) {
                    account = new String[]{"user" + (accounts.size() + 1), UUID.randomUUID().toString().substring(0, 8)};
                    accounts.put(token, account);
                }
                reply.put("state", "1").put("user", account[0]).put("password", account[1]).put("isReg", isNew ? "1" : "0");
            }
        } else if ("giveGoods".equals(request.optString("type"))) {
            JSONObject order = decode(request.optString("d"));
            String token = order == null ? "" : order.optString("purchaseToken");
            if (!token.isEmpty()) {
                delivered.putIfAbsent(token, order);
            }
            reply.put("state", token.isEmpty() ? 0 : 1);
        }
        session.write(reply.toString());
    }

    /** Undoes the order encoding: reverse, Base64 (standard or URL-safe, line breaks dropped), reverse. */
    static JSONObject decode(String d) {
        try {
            String base64 = new StringBuilder(d).reverse().toString().replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            String reversed = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
            return new JSONObject(new StringBuilder(reversed).reverse().toString());
        } catch (Exception e) {
            return null;
        }
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose();
    }
}
