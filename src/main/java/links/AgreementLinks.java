/*
 * Normalizes a base address once in the constructor and derives every server endpoint by appending
 * a fixed path to it.
 */
package links;

/**
 * The addresses of the account server that the settings name: sign-in, credential check, sync
 * upload and download, and its user agreement and privacy policy pages. The login and verify
 * addresses end in '?' so callers append their query.
 */
public class AgreementLinks {
    public final String baseUrl;

    public AgreementLinks(String baseUrl) {
        String base = baseUrl == null ? "" : baseUrl.trim();
        // Every trailing slash is stripped, repeated ones included, so appended paths never form a
        // double slash: "base//" becomes "base" and the login address "base/login?".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        this.baseUrl = base;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLoginUrl() {
        return baseUrl + "/login?";
    }

    public String getVerifyUrl() {
        return baseUrl + "/verify?";
    }

    public String getSyncUrl() {
        return baseUrl + "/sync";
    }

    public String getTermsUrl() {
        return baseUrl + "/terms";
    }

    public String getPrivacyUrl() {
        return baseUrl + "/privacy";
    }
}
