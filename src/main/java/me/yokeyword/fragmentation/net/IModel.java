package me.yokeyword.fragmentation.net;

/**
 * Marks a response body of the app's web API (what ApiSubcriber and SApi.getApiTransformer
 * accept).
 */
public interface IModel {
}
