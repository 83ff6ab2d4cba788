package com.netease.plugin.sportlive.publicservice;

/** The sport-live plugin's arena set-up, handed to the host's arena tab. */
public interface ArenaIniter {
}
