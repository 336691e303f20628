// Stand-in for an ad SDK: it shows no ads. Only the members the app uses.
package com.iwfpapdbw.oumdseceb216968;

public interface AdListener {
    enum AdType { smartwall }
}
