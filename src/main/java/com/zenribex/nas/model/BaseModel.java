package com.zenribex.nas.model;

import me.yokeyword.fragmentation.net.IModel;

/**
 * Base of the app's cloud responses, so they pass through SApi's transformer and ApiSubcriber.
 */
public class BaseModel implements IModel {
}
