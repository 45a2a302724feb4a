/*
 * Four constants; search_and_invitation is a separate value from search and invitation.
 */
package com.zenlavan.cardgamekarma.Models

enum class FriendListType {
    search, invitation, allFriends, search_and_invitation
}
