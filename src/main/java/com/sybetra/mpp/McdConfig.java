package com.sybetra.mpp;

import json.JsonFieldName;

class McdConfig {
    @JsonFieldName("issuer_name")
    private String issuerName;
    @JsonFieldName("environments")
    private Environments environments;
}
