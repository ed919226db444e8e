/* Stand-in for the ijkplayer media player type named by PlayerView (a player that is not served here). */
package tv.danmaku.ijk.media.player;

public interface b {
}
