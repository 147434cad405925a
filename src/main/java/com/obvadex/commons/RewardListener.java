package com.obvadex.commons;

/**
 * Implemented by the game; called once a rewarded video has been watched.
 */
public interface RewardListener {
  void reward();
}
