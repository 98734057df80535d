/**
 * Works out the best poker hand in a set of cards and gives it a description string and an integer
 * score, all during construction. The constructor calls evaluate(), which runs the find methods in
 * a fixed order, and they share state through the has* flags, the category arrays and highCard.
 * Later finders read what earlier ones found and may overwrite handDescription and highCard, so
 * the last category found decides the text. setHandValue() then turns the flags into one score
 * whose bands keep every higher category above every lower one. A few public helpers (pocket
 * cards, suit counts, runs, card lookup) read the same cards array without changing state.
 */
public final class Hand {
    /**
     * When true, evaluate() prints the description and each card's name after scoring.
     */
    private boolean showProcess = false;
    /**
     * Every category array holds references to elements of cards, so it never holds copies; each
     * stays null unless its category is found.
     */
    protected Card3D[] cards = null, 
                    royalFlush = null,
                    straightFlush = null,
                    fourOfAKind = null,
                    fullHouse = null,
                    flush = null,
                    straight = null,
                    threeOfAKind = null,
                    pair2 = null,
                    pair1 = null;
    /**
     * The card that sets the rank inside the chosen category: the top card of a straight or flush,
     * the ace of a royal flush, or the overall high card.
     */
    protected Card3D highCard = null;
 
    protected int cardCount = 0;
    
    protected boolean hasPair = false,
                        hasTwoPair = false,
                        hasThreeOfAKind = false,
                        hasStraight = false,
                        hasFlush = false,
                        hasFullHouse = false,
                        hasFourOfAKind = false,
                      hasStraightFlush = false,
                      hasRoyalFlush = false;


    /**
     * flushSuit keeps the suit number (1 to 4) of the first suit found with five or more cards,
     * and stays 0 otherwise.
     */
    protected int handValue = 0, flushSuit = 0;
    
    protected String handDescription = "";

    /**
     * The array reference itself is kept and evaluated once, so later changes to its elements are
     * not re-scored.
     */
    public Hand (Card3D [] cards) {
       this.cards = cards;
       cardCount = cards.length;
       evaluate();
    }
 
    private void evaluate() {
        // Runs first so highCard is already set before findStraight() starts from it and
        // findFlush() builds its description from it.
        findHighCard();
        findFourOfAKind();
        if (!hasFourOfAKind) {
            findThreeOfAKind();
            findPairs();
            // Must follow findThreeOfAKind() and findPairs(), because it only joins the
            // threeOfAKind and pair1 arrays they fill in.
            findFullHouse();
        }
        // Straight comes before flush, so a flush or straight flush replaces the straight's
        // highCard and description.
        findStraight();
        findFlush();
        if (!hasFlush && !hasStraight && !hasFullHouse && !hasFourOfAKind && 
            !hasThreeOfAKind && !hasTwoPair && !hasPair)
           findHighCard();
        setHandValue();
        if (showProcess) {
           System.out.println("");
           System.out.println("This hand is "+handDescription+":");
           for (int inc=0; inc < cards.length; inc++) 
              System.out.println("    "+cards[inc].name);
           System.out.println("");
        }
    }

    private void setHandValue() {
       // Each band's base sits above the top of the band below. For example, the highest full
       // house is 480+196+14 = 690, which is below the lowest four of a kind at 710+, and the
       // highest straight flush is 740+14 = 754, below the royal flush at 755.
       if (hasRoyalFlush)
          handValue = 755;
       else if (hasStraightFlush) {
          handValue = 740;
          handValue += highCard.isAce ? 14 : highCard.value;
       } else if (hasFourOfAKind) {
          handValue = 710;
          handValue += fourOfAKind[0].isAce ? 14 : fourOfAKind[0].value;
       } else if (hasFullHouse) {
          handValue = 480;
          // The trips rank is weighted by 14 so it outranks any pair rank. For example, Kings over
          // Fives gives 480 + 13*14 + 5 = 667.
          handValue += fullHouse[0].isAce ? 196 : fullHouse[0].value * 14;
          handValue += fullHouse[4].isAce ? 14 : fullHouse[4].value;
       } else if (hasFlush) {
          handValue = 465;
          handValue += highCard.isAce ? 14 : highCard.value;
       } else if (hasStraight) {
          handValue = 450;
          handValue += highCard.isAce ? 14 : highCard.value;
       } else if (hasThreeOfAKind) {
          handValue = 250;
          // No kicker is added, so any two sets of the same rank score the same.
          handValue += threeOfAKind[0].isAce ? 196 : threeOfAKind[0].value * 14;
       } else if (hasTwoPair) {
          // For example, Jacks over Fours gives 30 + 11*14 + 4 = 188; the highest possible, Aces
          // over Kings, gives 30+196+13 = 239, which stays under the 250 base for three of a kind.
          handValue = 30;
          handValue += pair1[0].isAce ? 196 : 
                                        pair1[0].value * 14;
          handValue += pair2[0].isAce ? 14 : pair2[0].value;
       } else if (hasPair) {
          // A single pair scores 14 plus its rank, so it always scores above any high-card hand,
          // which scores 14 or less.
          handValue = 14 + (pair1[0].isAce ? 14 : pair1[0].value);
       } else
          handValue = highCard.isAce ? 14 : highCard.value;
    }

    private void findHighCard() {
       // An ace always replaces the current best; any other card replaces it only when it is
       // higher and the current best is not an ace.
       Card3D hiCard = cards[0];
       for (int inc=1; inc < cards.length; inc++) {
          if (cards[inc].isAce)
             hiCard = cards[inc];
          else if (cards[inc].value > hiCard.value && ! hiCard.isAce)
             hiCard = cards[inc];

          highCard = hiCard;
          handDescription = highCard.cardName+" high";
       }
    }

    /**
     * Counts the cards in each of the suit numbers 1 to 4 and returns the largest count, for
     * example 3 for a hand holding three hearts and two singles.
     */
    public int mostInSuit() {
       int mostInSuit = 0, cardsInSuit = 0;
       for (int suit=1; suit < 5; suit++) {
          cardsInSuit = 0;
          for (int inc=0; inc < cards.length; inc++) {
             if (cards[inc].suit == suit)
                cardsInSuit++;
          }
          if (cardsInSuit > mostInSuit)
             mostInSuit = cardsInSuit;
       }
       return mostInSuit;
    }
    
    private void findFlush() {
       int cardsInSuit = 0;
       // Stops at the first suit with five or more cards. With seven cards at most one suit can
       // reach five, so the order does not matter there.
       for (int suit=1; suit < 5; suit++) {
          cardsInSuit = 0;
          for (int inc=0; inc < cards.length; inc++) {
             if (cards[inc].suit == suit)
                cardsInSuit++;
          }
          if (cardsInSuit >= 5) {
             hasFlush = true;
             flushSuit = suit;
             handDescription = "a "+Deck.suitNames[suit]+" flush, "+
                               highCard.cardName+" high ";
             // Replaces the description just set here with a final one and may reset highCard to
             // the top of the flush or of a straight flush.
             findFlushTraits(cardsInSuit, flushSuit);
             return;
          }
       }
    }
   
    /**
     * Called only with cardsInSuit of 5 or more, which keeps the index cardsInSuit-4 below in
     * range.
     */
    private void findFlushTraits(int cardsInSuit, int suit) {
       int cardOffset = 0;
       Card3D flushCards[] = new Card3D[cardsInSuit];
       boolean hasAce = false;
       int consecutive = 1, mostConsecutive = 1;

 
       // put flush cards into an array ordered by value
       for (int card=0; card < 14; card++) 
           for (int inc=0; inc < cards.length; inc++)
              if (cards[inc].suit == suit && cards[inc].value == card) {
                 flushCards[cardOffset] = cards[inc];
                 cardOffset++;
              }

       // iterate to find high card
       for (int inc=1; inc < cardsInSuit; inc++) {
          // highCard moves only when a run grows longer than any run before it, so with two equal
          // runs it stays at the top of the first.
          if ((flushCards[inc].value - 1) == flushCards[inc-1].value){
             consecutive++;
             if (consecutive > mostConsecutive) {
                mostConsecutive = consecutive;
                highCard = flushCards[inc];
             }
          } else 
             consecutive = 1;
       }

       // if there was no 5 card straight, make last card high card
       if (mostConsecutive < 5)
          highCard = flushCards[cardsInSuit-1];
       
       // Outside a straight flush, an ace sorted first in the suit is taken as the flush's high
       // card.
       if (mostConsecutive >= 5) 
          hasStraightFlush = true;
       else if (flushCards[0].isAce) {
          hasAce = true;
          highCard = flushCards[0];
       }

       // an Ace plus King, Queen, Jack and Ten at the end of the array is a royal flush
       if (flushCards[0].isAce && flushCards[cardsInSuit-1].value == 13 &&
           flushCards[cardsInSuit-2].value == 12 && 
           flushCards[cardsInSuit-3].value == 11  && 
           flushCards[cardsInSuit-4].value == 10) {
              // An ace with K, Q, J and 10 of the suit at the top of the sorted array is a royal
              // flush, and the ace becomes highCard.
              hasRoyalFlush = true;
              highCard = flushCards[0];
              handDescription = "a "+Deck.suitNames[suit]+" royal flush";
       } else 
          if (hasStraightFlush)
             handDescription = "a "+Deck.suitNames[suit]+" straight flush, "+
                               highCard.cardName+" high";
          else
             handDescription = "a "+Deck.suitNames[suit]+" flush, "+
                               highCard.cardName+" high";
    }

    /**
     * Reads only the first two cards, so at least two are needed; an ace on either one gives 14.
     */
    public int getPocketHighCardValue() {
       if (cards[0].isAce) return 14;
       if (cards[1].isAce) return 14;
       
       if (cards[0].value > cards[1].value) return cards[0].value;
       else return cards[1].value;
    }

    /**
     * True only when the first two cards share a value.
     */
    public boolean hasPocketPair() {
       boolean hasPocketPair = false;
       if (cards[0].value == cards[1].value)
          hasPocketPair = true;
       return hasPocketPair;
    }

    /**
     * Gives the length of the longest run of values without setting any flag. With an ace sorted
     * first, a King right after a Queen adds two, counting the ace as the card above the King: 10
     * J Q K A goes 2, 3 and then 5.
     */
    public int mostConsecutive() {
       int cardOffset = 0;
       Card3D straightCards[] = new Card3D[cards.length];
       boolean hasAce = false;
       int consecutive = 1, mostConsecutive = 1;

       for (int card=0; card < 14; card++) 
           for (int inc=0; inc < cards.length; inc++)
              if (cards[inc].value == card) {
                 straightCards[cardOffset] = cards[inc];
                 cardOffset++;
                 if (cards[inc].isAce)
                    hasAce = true;
              }

       for (int inc=1; inc < cards.length; inc++) {
         // Cards of equal value are skipped without resetting the count, so 5 6 6 7 still counts
         // as a run of three.
         if (straightCards[inc].value != straightCards[inc-1].value) {
             if (straightCards[inc].value == 13 &&
                 straightCards[inc-1].value == 12 &&
                 straightCards[0].isAce) {
               consecutive += 2;
               if (consecutive > mostConsecutive) {
                  mostConsecutive = consecutive;
               }
            } else if ((straightCards[inc].value - 1) == 
                        straightCards[inc-1].value) {
          consecutive++;
          if (consecutive > mostConsecutive)
                  mostConsecutive = consecutive;
            } else 
                consecutive = 1;
         }
       }

       return mostConsecutive;
    }

    /**
     * Sorts the cards by value, finds the longest run, and marks a straight only when the run is 5
     * or more, taking its top card as highCard.
     */
    private void findStraight() {
       int cardOffset = 0;
       Card3D straightCards[] = new Card3D[cards.length];
       int mostConsecutive = 1, consecutive = 1;
       
       // Starts from the high card so that highCard stays the same when no run beats 1.
       Card3D potentialHighCard = highCard;
      
       // fill temp array with cards ordered by value
       for (int card=0; card < 14; card++) 
           for (int inc=0; inc < cards.length; inc++)
              if (cards[inc].value == card) {
                 straightCards[cardOffset] = cards[inc];
                 cardOffset++;
              }

       // find the longest run of consecutive values
       for (int inc=1; inc < straightCards.length; inc++) {
         if (straightCards[inc].value != straightCards[inc-1].value) {
             if (straightCards[inc].value == 13 &&
                 straightCards[inc-1].value == 12 &&
                 straightCards[0].isAce) {
               // count the King and the high Ace as consecutive
               consecutive += 2;
               if (consecutive > mostConsecutive) {
                  mostConsecutive = consecutive;
                  // The ace closes the run, so it becomes the straight's high card.
                  potentialHighCard = straightCards[0];
               }
            } else if ((straightCards[inc].value - 1) == 
                        straightCards[inc-1].value) {
          consecutive++;
          if (consecutive > mostConsecutive) {
                  mostConsecutive = consecutive;
             potentialHighCard = straightCards[inc];
          }
            } else 
                consecutive = 1;
        }
       }

    // Shorter runs leave highCard and handDescription as they were.
    if (mostConsecutive >= 5) {
       hasStraight = true;
       highCard = potentialHighCard;
       handDescription = "a straight, "+highCard.cardName+" high";
    }
    }

    /**
     * Matches on value alone, whatever the suit.
     */
    public boolean hasCard(int cardValue) {
       for (int inc=0; inc < cards.length; inc++)
          if (cards[inc].value == cardValue)
             return true;
       return false;
    }

    /**
     * Only "Six" takes "es"; every other name just gets an "s" added.
     */
    private String pluralOfCard(String cardName) {
       String pluralFrag = "";
       if (cardName.equals("Six")) {
          pluralFrag = "Sixes";
       } else {
          pluralFrag = cardName + "s";
       }

       return pluralFrag;
    }

    /**
     * Builds the five cards as the three trips followed by pair1, so index 0 is the trips rank and
     * index 4 is the pair rank, as setHandValue() expects.
     */
    private void findFullHouse() {
       if (hasFourOfAKind) return;

       if (hasThreeOfAKind && hasPair) {
          fullHouse = new Card3D[5];
          for (int inc=0; inc < 3; inc++) 
             fullHouse[inc] = threeOfAKind[inc];
          for (int inc=0; inc < 2; inc++) 
             fullHouse[inc+3] = pair1[inc];
    hasFullHouse = true;
    handDescription = "a full house, "+pluralOfCard(fullHouse[0].cardName)+
                      " over "+pluralOfCard(fullHouse[4].cardName);
       }
    }

    /**
     * Looks at each pair of positions and skips any value already used by the recorded trips. A
     * second set of three of another value still counts as a pair, which is how two trips make a
     * full house.
     */
    private void findPairs() {
       Card3D flipPair[] = null;
       if (hasFourOfAKind) return;

       for (int inc=0; inc < cards.length-1; inc++) {
          for (int candidate=inc+1; candidate < cards.length; candidate++) {
             if (cards[inc].value == cards[candidate].value) { 
                if ((!hasFourOfAKind || fourOfAKind[0].value != cards[inc].value) && 
                    (!hasThreeOfAKind ||threeOfAKind[0].value != cards[inc].value)) { 

                   // The first pair found becomes pair1. The later branches keep pair1 as the
                   // higher of the two pairs, with aces above everything else.
                   if (pair1 == null) {
                      pair1 = new Card3D[2];
                      pair1[0] = cards[inc];
                      pair1[1] = cards[candidate];
                      hasPair = true;
                      handDescription = "a pair of "+pluralOfCard(pair1[0].cardName);
                   } else if (pair2 == null && cards[inc].value != pair1[0].value) {
                      // Once a second value pairs, two arrays exist; the swaps below move the ace
                      // or higher pair into pair1.
                      pair2 = new Card3D[2];
                      pair2[0] = cards[inc];
                      pair2[1] = cards[candidate];
                      
                      // check for Aces as pair1
                      if (pair2[0].isAce) {
                         // swap pair1 and pair2
                         flipPair = pair1;
                         pair1 = pair2;
                         pair2 = flipPair;
                      } else if (!pair1[0].isAce && (pair2[0].value > pair1[0].value)) {
                         // swap pair1 and pair2
                         flipPair = pair1;
                         pair1 = pair2;
                         pair2 = flipPair;
                      }
                      hasTwoPair = true;
        
                   handDescription = "two pair, "+
                      pluralOfCard(pair1[0].cardName)+
                                                  " over "+pluralOfCard(pair2[0].cardName);
                   } else if (pair2 != null &&
                              cards[inc].value != pair1[0].value && 
                              cards[inc].value != pair2[0].value &&
                          (cards[inc].isAce ||
                        cards[inc].value > pair2[0].value)) {
                      // A third pair overwrites pair2 in place only when it beats pair2, so the
                      // two kept pairs stay the best ones; the swaps below then restore the order.
                      pair2[0] = cards[inc];
                      pair2[1] = cards[candidate];
                      
                      // check for Aces as pair1
                      if (pair2[0].isAce) {
                         // swap pair1 and pair2
                         flipPair = pair1;
                         pair1 = pair2;
                         pair2 = flipPair;
                      } else if (!pair1[0].isAce && (pair2[0].value > pair1[0].value)) {
                         // swap pair1 and pair2
                         flipPair = pair1;
                         pair1 = pair2;
                         pair2 = flipPair;
                      }
                   handDescription = "two pair, "+
                      pluralOfCard(pair1[0].cardName)+
                                      " over "+pluralOfCard(pair2[0].cardName);
                   }
                }
             }
         }
      }
    }

    /**
     * For each position it counts later cards of the same value, and the second match completes a
     * set, which it records before returning.
     */
    private void findThreeOfAKind() {
       int firstMatch = -1, secondMatch = -1;

       if (hasFourOfAKind) return;
       
       for (int inc=0; inc < cards.length-2; inc++) {
          firstMatch = -1; 
          secondMatch = -1;

          for (int candidate=inc+1; candidate < cards.length; candidate++) {
             if (cards[inc].value == cards[candidate].value) {
                if (!hasFourOfAKind ||fourOfAKind[0].value != cards[inc].value) { 
                   if (firstMatch < 0) 
                      firstMatch = candidate;
                   else if (secondMatch < 0) {
                      secondMatch = candidate;
                      threeOfAKind = new Card3D[3];
                      threeOfAKind[0] = cards[inc];
                      threeOfAKind[1] = cards[firstMatch];
                      threeOfAKind[2] = cards[secondMatch];
                      hasThreeOfAKind = true;
                      // May replace the set just found with a higher one before the description is
                      // built from it.
                      checkSecondTrips();
                      handDescription = "three "+pluralOfCard(threeOfAKind[0].cardName);
                      return;
                   }
                }
             }
          }
      }
    }

    /**
     * Overwrites the elements of threeOfAKind in place with the first other set found in scan
     * order that beats it.
     */
    private void checkSecondTrips() {
       Card3D candidateTrips[] = null;
       int firstMatch = -1, secondMatch = -1;

       for (int inc=0; inc < cards.length-2; inc++) {
          firstMatch = -1;
          secondMatch = -1;
          // When the recorded set is aces nothing can beat it, so the whole scan is skipped.
          if (cards[inc].value != threeOfAKind[0].value && !threeOfAKind[0].isAce) {
             for (int candidate=inc+1; candidate < cards.length; candidate++) {
                if (cards[inc].value == cards[candidate].value) {
                   if (!hasFourOfAKind ||fourOfAKind[0].value != cards[inc].value) { 
                      // An ace set beats any non-ace set; otherwise the value must be higher.
                      if (cards[inc].isAce || cards[inc].value > threeOfAKind[0].value) {
                         if (firstMatch < 0) 
                            firstMatch = candidate;
                         else if (secondMatch < 0) {
                            secondMatch = candidate;
                            threeOfAKind[0] = cards[inc];
                            threeOfAKind[1] = cards[firstMatch];
                            threeOfAKind[2] = cards[secondMatch];
                            return;
                         }
                      }
                  }
                }
             }
          }
       }
    }


    // returns on the first four of a kind found
    private void findFourOfAKind() {
       // For each position it counts later cards of equal value, and the third match completes
       // four of a kind.
       int firstMatch = -1, secondMatch = -1, thirdMatch = -1;

       for (int inc=0; inc < cards.length-2; inc++) {
          firstMatch = -1; secondMatch = -1; thirdMatch = -1;
          for (int candidate=inc+1; candidate < cards.length; candidate++) {
             if (cards[inc].value == cards[candidate].value) {
                if (firstMatch < 0) 
                   firstMatch = candidate;
                else if (secondMatch < 0) 
                   secondMatch = candidate;
                else if (thirdMatch < 0) {
                   thirdMatch = candidate;

                   fourOfAKind = new Card3D[4];
                   fourOfAKind[0] = cards[inc];
                   fourOfAKind[1] = cards[firstMatch];
                   fourOfAKind[2] = cards[secondMatch];
                   fourOfAKind[3] = cards[thirdMatch];
                   hasFourOfAKind = true;
                   handDescription = "four "+pluralOfCard(fourOfAKind[0].cardName);
                   return;
               }
             }
          }
       }
    }
}
