package com.lanrodex.stubs.server;

/** One area of the stand-in server's endpoints; listed once in {@link Server#MODULES}. */
public interface Module {
    void register(Router r);
}
