package com.netease.plugin.sportlive.publicservice;

/** The sport-live plugin's service. */
public interface SportLiveService {
    ArenaIniter getArenaIniter();
}
