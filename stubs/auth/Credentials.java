// Stand-in for okhttp-digest's Credentials (com.burgstaller.okhttp.digest.Credentials): the user name
// and password an authenticating interceptor answers a server's challenge with.
package auth;

public class Credentials {
    private final String userName;
    private final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
