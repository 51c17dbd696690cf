package com.bralerix.model.keyboard;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The domains set by the remote config, for the default views and for the matched ones.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ConfigDomains {
    /**
     * Both groups share the ViewDomains shape: a position and a list of domains.
     */
    @JsonField(name = "default_view_domains")
    public ViewDomains defaultViewDomains;
    @JsonField(name = "match_view_domains")
    public ViewDomains matchViewDomains;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ViewDomains {
        /**
         * These keys are the Java names, unlike the snake_case keys around them.
         */
        public int position;
        public List<Domain> domains;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Domain {
        @JsonField(name = "domain_name")
        public String domainName;
        @JsonField(name = "domain_url")
        public String domainUrl;
        @JsonField(name = "source_url")
        public String sourceUrl;
    }
}
