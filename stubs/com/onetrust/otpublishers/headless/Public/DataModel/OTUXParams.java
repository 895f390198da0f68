/* Stand-in for the OneTrust consent SDK, which is not served: only the members the app calls. */
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTUXParams {
}
