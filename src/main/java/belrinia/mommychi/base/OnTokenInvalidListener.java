/*
 * Callback interface with one no-argument method, fired when a token is invalid.
 */
package belrinia.mommychi.base;

public interface OnTokenInvalidListener {

	void onTokenInvalid();

}
