package com.norbero.bmt;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import bmtserver.BmtServer;

/** The replacement server, in-process around each test. */
public class ServerRule extends ExternalResource {
    public BmtServer server;

    @Override
    protected void before() throws IOException {
        server = BmtServer.startInProcess();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
