package com.vungle.publisher;

import com.meldelix.scramble.InstanceProvider;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

/**
 * Supplies InjectionTarget instances with their members injected by the held MembersInjector.
 */
public final class InjectionTargetProvider implements InstanceProvider<InjectionTarget>
{
  private final MembersInjector<InjectionTarget> membersInjector;
  
  private InjectionTargetProvider(MembersInjector<InjectionTarget> paramMembersInjector)
  {
    // This check runs only when assertions are enabled.
    assert paramMembersInjector != null;
    membersInjector = paramMembersInjector;
  }
  
  public static InstanceProvider<InjectionTarget> create(MembersInjector<InjectionTarget> paramMembersInjector)
  {
    return new InjectionTargetProvider(paramMembersInjector);
  }
  
  @Override
  public final InjectionTarget get()
  {
    // Each call builds a new InjectionTarget, so instances are never shared.
    return (InjectionTarget)MembersInjectors.injectMembers(membersInjector, new InjectionTarget());
  }
}
