/* Replacement server (stand-in): the list of areas whose endpoints StubServer.start() registers. */
package com.meldadex.stubserver;

final class Areas {
    /** New area instances for each server: an area keeps the data of the server it is registered on. */
    static StubServer.Area[] all() {
        return new StubServer.Area[]{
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
    }

    private Areas() {
    }
}
