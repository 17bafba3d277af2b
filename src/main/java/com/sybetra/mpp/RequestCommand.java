package com.sybetra.mpp;

/**
 * Names an API endpoint. The constructor that takes only a name leaves enabled false.
 */
class RequestCommand {

    private String name;

    private boolean enabled;

    RequestCommand(String name) {
        this.name = name;
    }

    RequestCommand(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "";
    }

}
