/* Stand-in for ijkplayer's media player (a player that is not served here): it keeps the stream
 * address and its state, and decodes nothing. */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements b {
    private String dataSource;
    private boolean prepared, playing;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        prepared = true;
    }

    public void start() {
        playing = prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        prepared = false;
    }
}
