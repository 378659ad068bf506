package com.telvovan.host;

import com.telvovan.stub.server.StubServer;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;

/**
 * Runs the stand-in backend on port 80 of this machine for a test class
 * ({@code @ClassRule public static final Backend backend = new Backend();}); the hosts file given
 * to the test JVM points the app's server names here.
 */
public class Backend extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        // Where the hosts file given to the test JVM points the app's server names.
        server.start(InetAddress.getByName("dev.backend.example"), 80);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
