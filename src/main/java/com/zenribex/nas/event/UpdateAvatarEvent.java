package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * The user's avatar changed; url is the new picture.
 */
public class UpdateAvatarEvent implements IBus.IEvent {
    private String url;

    public UpdateAvatarEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getTag() {
        return 23;
    }
}
