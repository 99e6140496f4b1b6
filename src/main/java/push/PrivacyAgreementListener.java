/*
 * Callback that carries the user's privacy policy answer as a boolean.
 */
package push;

/**
 * Told whether the user agreed to the privacy policy; the push service starts only after consent.
 */
public interface PrivacyAgreementListener {
    void onPrivacyAgreed(boolean agreed);
}
