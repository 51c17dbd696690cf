package com.bralerix.model.app;

/**
 * A keyed remote config: the payload of utils/get_app_config?key=... that KeyConfigCache fetches
 * and hands to the listeners of that key. No field of it is read anywhere, so it binds none.
 */
public class Config {
}
