/*
 * Keeps a map from each content UUID to the Future of its running transfer. HttpClient fills it
 * before a transfer starts, and the entry goes when the transfer ends or is cancelled. Every
 * access holds the single instance's lock.
 */
package com.ixroto.kandy.http;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * The uploads and downloads that run, by the content UUID they carry, so that one content is
 * transferred once at a time and a running transfer can be cancelled.
 */
public final class NetworkWatcher
{
    private static final NetworkWatcher instance = new NetworkWatcher();

    private final Map<UUID, Future<?>> transfers = new HashMap<UUID, Future<?>>();

    private NetworkWatcher() {}

    public static NetworkWatcher getInstance()
    {
        return instance;
    }

    public synchronized boolean isTransferInProgress(UUID uuid)
    {
        // HttpClient never records a null UUID, so null is answered false without a lookup.
        return uuid != null && transfers.containsKey(uuid);
    }

    synchronized void started(UUID uuid, Future<?> transfer)
    {
        // A second transfer for the same UUID replaces the first one's entry.
        transfers.put(uuid, transfer);
    }

    synchronized void finished(UUID uuid, Future<?> transfer)
    {
        // Compares by identity, so a task that was replaced or cancelled leaves the current entry
        // alone.
        if (transfers.get(uuid) == transfer) {
            transfers.remove(uuid);
        }
    }

    /**
     * @return the running transfer, now interrupted, or null when none ran for the UUID.
     */
    synchronized Future<?> cancel(UUID uuid)
    {
        // The entry is removed before cancel(true), so the task's own later finished call finds
        // nothing of its own to remove.
        Future<?> transfer = transfers.remove(uuid);
        if (transfer != null) {
            transfer.cancel(true);
        }
        return transfer;
    }
}
