/*
 * Holds an account id and account name that cannot change once built. Instances come only from the
 * nested builder. Its build step copies the builder's current field values into a new object, so
 * later setter calls on the same builder leave objects already built unchanged.
 */
package identity;

import androidx.annotation.RecentlyNonNull;

public class IdentityInfo
{
    private final String accountId;
    private final String accountName;
    
    private IdentityInfo(final IdentityInfoBuilder identityInfoBuilder) {
        this.accountId = identityInfoBuilder.accountId;
        this.accountName = identityInfoBuilder.accountName;
    }
    
    @RecentlyNonNull
    public String getAccountId() {
        return this.accountId;
    }
    
    @RecentlyNonNull
    public String getAccountName() {
        return this.accountName;
    }
    
    public static final class IdentityInfoBuilder
    {
        private String accountId;
        private String accountName;
        
        /**
         * Both fields start as empty strings, so a build with no setter calls yields an empty id
         * and name rather than null.
         */
        public IdentityInfoBuilder() {
            super();
            this.accountName = "";
            this.accountId = "";
        }
        
        @RecentlyNonNull
        public IdentityInfo build() {
            return new IdentityInfo(this);
        }
        
        @RecentlyNonNull
        public IdentityInfoBuilder setAccountId(@RecentlyNonNull final String accountId) {
            this.accountId = accountId;
            return this;
        }
        
        @RecentlyNonNull
        public IdentityInfoBuilder setAccountName(@RecentlyNonNull final String accountName) {
            this.accountName = accountName;
            return this;
        }
    }
}
