// Stand-in for the ad SDK core's ad listener, which the host app hands in.
package adsdk.core.internal.listener;

public interface AdListener {
}
