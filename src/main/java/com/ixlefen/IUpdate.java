/*
 * Per-tick callback from CDNUpdateManager, given the step and elapsed milliseconds.
 */
package com.ixlefen;

interface IUpdate {
    void OnUpdate(float delta, int realtimeSinceStartup);
}
