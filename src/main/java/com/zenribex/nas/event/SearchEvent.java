package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Asks to search below a folder, by typed text or by voice.
 */
public class SearchEvent implements IBus.IEvent {
    private DMFile path;
    private boolean voice;

    public SearchEvent(DMFile path, boolean voice) {
        this.path = path;
        this.voice = voice;
    }

    public DMFile getPath() {
        return path;
    }

    public boolean isVoice() {
        return voice;
    }

    @Override
    public int getTag() {
        return 21;
    }
}
