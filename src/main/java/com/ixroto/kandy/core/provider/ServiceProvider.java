package com.ixroto.kandy.core.provider;

import com.ixroto.kandy.service.ServiceProvider2;

/**
 * A back end's provider of services, as KandyCore.createProvider hands it out.
 */
public interface ServiceProvider extends ServiceProvider2
{
}
