package com.ixroto.kandy.core2;

/**
 *  Enum of the push types, each identified by a numeric code
 * 	<br/>
 *  Possible Values:
 *  	<code>NON_PUSH( -1 ), NORMAL_PUSH( 2 ), PASSIVE_PUSH( 1 )</code>
 */
public enum PushType {
  
  NON_PUSH( -1 ),
  
  NORMAL_PUSH( 2 ),
  
  /**
   * The codes are not in declaration order, so ordinal() never equals code. Use fromCode.
   */
  PASSIVE_PUSH( 1 );
  
  /**
   * Constructor
   * 
   * @param code {@link Integer} - push type ID as Integer
   */
  PushType( int code ){
    this.code = code;
  }
  
  /**
   * Retrieving a {@link PushType} according to its ID
   * 
   * @param code {@link Integer} - push type ID as Integer
   * @return the specified {@link PushType} instance. In case that the ID does not exist, it returns NON_PUSH
   */
  public static PushType fromCode( int code ) {
    
    // A linear scan over three values. Any code without a match maps to NON_PUSH, the same result
    // as code -1.
    for( PushType pushType : PushType.values() ) {
      if ( pushType.code == code) {
        return pushType;
      }
    }
    
    // Default case
    return NON_PUSH;
  }
  
  private int code;
}
