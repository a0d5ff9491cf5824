package com.norvora.mina;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

/**
 * One connection to the game server: one message a line, UTF-8. Each reply goes to the observers
 * that writeToServer added. All connections share one connector, whose threads end with the last
 * session (closing a connector from a reply's own thread would wait on itself).
 */
public class MinaManager extends Observable {
    private static final NioSocketConnector connector = new NioSocketConnector();
    private IoSession session;

    static {
        connector.setConnectTimeoutMillis(5000);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                MinaManager manager = (MinaManager) session.getAttribute(MinaManager.class);
                manager.setChanged();
                manager.notifyObservers(message);
            }
        });
    }

    /** Connects and waits for the outcome; returns whether it connected. */
    public boolean connect(String ip, int port) {
        ConnectFuture future = connector.connect(new InetSocketAddress(ip, port));
        future.awaitUninterruptibly();
        if (!future.isConnected()) {
            return false;
        }
        session = future.getSession();
        session.setAttribute(MinaManager.class, this);
        return true;
    }

    public void writeToServer(String message, Observer observer) {
        addObserver(observer);
        session.write(message);
    }

    public void closeSession() {
        session.closeNow();
    }
}
