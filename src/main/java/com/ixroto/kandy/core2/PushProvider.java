/*
 * Lists the push delivery options; toString maps GCM to NATIVE and KANDY_WS to KANDY, while NONE
 * keeps its enum name.
 */
package com.ixroto.kandy.core2;

public enum PushProvider 
{
	NONE,
	GCM,      
	KANDY_WS;    
	
	@Override
	public final String toString() 
	{
		String type;
        switch (this)
        {
	        case GCM:
	        	type = new String("NATIVE");
	            break;
	        case KANDY_WS:
	        	type =  new String("KANDY");
	        	break;
	        default:
	        	type = super.toString();
	            break;
        }
        return type;
	}

}
