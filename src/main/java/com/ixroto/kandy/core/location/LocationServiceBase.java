/*
 * Abstract base for location services, adding nothing beyond the LocationService contract.
 */
package com.ixroto.kandy.core.location;

import com.ixroto.kandy.core.location.api.LocationService;

public abstract class LocationServiceBase  implements LocationService{

}
