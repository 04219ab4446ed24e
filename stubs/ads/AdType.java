// Stand-in for ByteBrew's ad types.
package ads;

public enum AdType {
    Banner, Interstitial, Reward
}
