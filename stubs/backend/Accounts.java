// Stand-in for the sign-in and licence part of the app's backend: account login, trial accounts
// and the contact file. It holds no accounts and hands out none: every login is answered as an
// unknown account (status 0) and every trial request is refused. files/contact_way.txt serves
// CONTACT_WAY as plain text.
package backend;

import backend.BackendServer.Reply;

public class Accounts {
    public static final String CONTACT_WAY = "Service line: ask the provider of this box";

    Accounts(BackendServer server) {
        server.route("api/account/login", fields -> Reply.json(200, "{\"statusCode\":0,\"statusName\":\"Unknown account\"}"));
        server.route("api/account/trial", fields -> Reply.json(200, "{\"code\":-1,\"message\":\"No trial account is handed out: \"}"));
        server.route("files/contact_way.txt", fields -> Reply.text(CONTACT_WAY));
    }
}
