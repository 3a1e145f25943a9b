package com.meldelix.core.util;

/**
 * toString returns the network's numeric id string, not the constant name. Use name() for the
 * name.
 */
public enum SocialUtil$SNID
{
  Facebook
  {
    @Override
    public String toString()
    {
      return "1";
    }
  },  
  Meldelix
  {
    @Override
    public String toString()
    {
      return "18";
    }
  },  
  GooglePlus
  {
    @Override
    public String toString()
    {
      return "21";
    }
  },  
  GamesWithFriends
  {
    @Override
    public String toString()
    {
      return "22";
    }
  },  
  Anonymous
  {
    @Override
    public String toString()
    {
      return "24";
    }
  },  
  MeldelixWFN
  {
    @Override
    public String toString()
    {
      return "104";
    }
  };
}
