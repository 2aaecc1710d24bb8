/* Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook user; it carries the
 * user's id, name and e-mail, which the "me" GraphRequest answers with. */
package com.facebook;

public final class AccessToken {
    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
