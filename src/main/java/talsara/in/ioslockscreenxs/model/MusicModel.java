/*
 * Plain holder for a track name and an artist name, both set once by the constructor and only read
 * afterwards through the two getters.
 */
package talsara.in.ioslockscreenxs.model;

/**
 * A track in MusicListAdapter's list.
 */
public class MusicModel {

    private String trackName;
    private String artistName;

    public MusicModel(String trackName, String artistName) {
        this.trackName = trackName;
        this.artistName = artistName;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getArtistName() {
        return artistName;
    }
}
