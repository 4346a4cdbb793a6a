/*
 * Stand-in: the list of the stand-in services, one handler class each, registered with the
 * stand-in server by host and path.
 */
package standin;

final class Services {
    private Services() {
    }

    static void registerAll(StandInServer server) {
        // Each service registers its own routes here, one line each.
        BackendService.register(server);
        UpdateService.register(server);
        VendorsService.register(server);
        AdsService.register(server);
        WsPayService.register(server);
        FunService.register(server);
    }
}
