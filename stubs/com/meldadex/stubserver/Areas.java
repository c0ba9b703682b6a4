/* Replacement server (stand-in): the list of areas whose endpoints StubServer.start() registers. */
package com.meldadex.stubserver;

final class Areas {
    static final StubServer.Area[] ALL = {
        new StartArea(),
        new ShellArea(),
        new AccountArea(),
        new DiningArea(),
        new HotelArea(),
        new OrderArea(),
        new MemberArea(),
        new CommunityArea(),
        new LiveArea(),
        new WebArea(),
    };

    private Areas() {
    }
}
