/*
 * Dagger factory whose get creates a new InjectionTarget each time and fills its injected members
 * through the supplied MembersInjector before returning it.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class InjectionTargetProvider implements Factory<InjectionTarget>
{
  private final MembersInjector<InjectionTarget> membersInjector;
  
  private InjectionTargetProvider(MembersInjector<InjectionTarget> injector)
  {
    // The assert runs only when assertions are enabled; otherwise a null injector is accepted
    // here.
    assert injector != null;
    membersInjector = injector;
  }
  
  public static Factory<InjectionTarget> create(MembersInjector<InjectionTarget> injector)
  {
    return new InjectionTargetProvider(injector);
  }
  
  @Override
  public final InjectionTarget get()
  {
    return MembersInjectors.injectMembers(membersInjector, new InjectionTarget());
  }
}
