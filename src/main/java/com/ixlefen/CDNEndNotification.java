package com.ixlefen;

/**
 * Package-private, so only classes in com.ixlefen can use these states.
 */
enum CDNEndNotification
{
    DownloadFailed, DownloadFinished, None
}
